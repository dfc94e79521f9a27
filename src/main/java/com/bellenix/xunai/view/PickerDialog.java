/*
 * setup must run once before show. It builds the wheels, fills them from options, wires the
 * province wheel to refill the city wheel and adds the confirm row, then preselects through
 * setItems. Each wheel shows strings through setDisplayedValues over indexes 0 to n-1, so the
 * chosen string is read back by index. fill always resets a wheel to its first entry.
 */
package com.bellenix.xunai.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A wheel picker of one profile value, chosen by tag: 10 province and city, 101 income, 102
 * emotional status, 103 education, 200 height (cm), 201 weight (kg). The items given preselect
 * the wheels; confirming hands over the chosen values, one per wheel.
 */
public class PickerDialog extends Dialog {
    public interface OnConfirmListener {
        void onConfirm(String... args);
    }

    private static final String[] PROVINCES = {"北京", "上海", "广东", "浙江", "江苏", "四川"};
    private static final String[][] CITIES = {{"北京"}, {"上海"}, {"广州", "深圳", "珠海", "佛山"},
            {"杭州", "宁波", "温州"}, {"南京", "苏州", "无锡"}, {"成都", "绵阳"}};

    private final List<NumberPicker> wheels = new ArrayList<>();
    private OnConfirmListener listener;
    private int tag;

    public PickerDialog(Activity activity) {
        super(activity);
    }

    public void setup(int tag, List<Object> items) {
        this.tag = tag;
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout row = new LinearLayout(getContext());
        row.setGravity(Gravity.CENTER);
        root.addView(row);
        // Tag 10 gets a province and a city wheel; every other tag, unknown ones included, gets a
        // single wheel.
        int count = tag == 10 ? 2 : 1;
        for (int i = 0; i < count; i++) {
            NumberPicker wheel = new NumberPicker(getContext());
            wheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            wheels.add(wheel);
            row.addView(wheel);
        }
        fill(wheels.get(0), options(0, 0));
        if (tag == 10) {
            // The new province index chooses the city list. Turning to the third province refills
            // the second wheel with CITIES[2] and starts it at that list's first city.
            wheels.get(0).setOnValueChangedListener((picker, old, value) -> fill(wheels.get(1), options(1, value)));
            fill(wheels.get(1), options(1, 0));
        }
        TextView ok = new TextView(getContext());
        ok.setText("确定");
        ok.setGravity(Gravity.CENTER);
        ok.setPadding(0, 32, 0, 32);
        ok.setOnClickListener(v -> {
            String[] values = new String[wheels.size()];
            for (int i = 0; i < values.length; i++) {
                NumberPicker wheel = wheels.get(i);
                values[i] = wheel.getDisplayedValues()[wheel.getValue()];
            }
            dismiss();
            if (listener != null) {
                listener.onConfirm(values);
            }
        });
        root.addView(ok);
        setContentView(root);
        setItems(items);
    }

    /**
     * province is only read for the city wheel of tag 10 and must be a valid index into CITIES.
     */
    private String[] options(int wheel, int province) {
        switch (tag) {
            case 10:
                return wheel == 0 ? PROVINCES : CITIES[province];
            case 101:
                return new String[]{"5千以下", "5千-1万", "1万-2万", "2万-5万", "5万以上"};
            case 102:
                return new String[]{"单身", "恋爱中", "已婚", "离异", "保密"};
            case 103:
                return new String[]{"高中及以下", "大专", "本科", "硕士", "博士"};
            case 200:
                return range(140, 220);
            case 201:
                return range(30, 150);
            default:
                // An unknown tag gets one empty entry, so its wheel shows a single blank item and
                // confirm hands over an empty string.
                return new String[]{""};
        }
    }

    private static String[] range(int from, int to) {
        // Both ends are included: range(140, 220) gives 81 strings, from "140" to "220".
        String[] values = new String[to - from + 1];
        for (int i = 0; i < values.length; i++) {
            values[i] = String.valueOf(from + i);
        }
        return values;
    }

    private static void fill(NumberPicker wheel, String[] values) {
        // The displayed values are cleared first so the old array is never paired with the new
        // range. Without this, a two-city array could meet a new maximum of 3 while the wheel
        // changes lists.
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(values.length - 1);
        wheel.setDisplayedValues(values);
        wheel.setValue(0);
    }

    /** Preselects the wheels with the items (one per wheel, in order); unknown values leave a wheel as it is. */
    public void setItems(List<Object> items) {
        for (int i = 0; i < items.size() && i < wheels.size(); i++) {
            NumberPicker wheel = wheels.get(i);
            // Items match by their string form, so an Integer 170 matches "170". For tag 10 the
            // city is matched only after the city wheel has been refilled from the chosen
            // province.
            int index = Arrays.asList(wheel.getDisplayedValues()).indexOf(String.valueOf(items.get(i)));
            if (index >= 0) {
                wheel.setValue(index);
                if (tag == 10 && i == 0) {
                    fill(wheels.get(1), options(1, index));
                }
            }
        }
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        this.listener = listener;
    }
}
