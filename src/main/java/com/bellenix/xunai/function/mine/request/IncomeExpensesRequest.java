/*
 * Fetches the ledger of one unit with a GET that carries the unit query parameter, and gives the
 * listener a list of Record rows. The constructor fixes the unit and marks the answer as an array,
 * and getObjectType supplies the list's full generic type.
 */
package com.bellenix.xunai.function.mine.request;

import com.google.gson.reflect.TypeToken;
import com.whodm.devkit.httplibrary.request.JsonGetRequest;
import com.whodm.devkit.httplibrary.util.ResultListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Map;

/**
 * 收支明细：unit 0 金币，1 积分；newest first
 */
public class IncomeExpensesRequest extends JsonGetRequest<ArrayList<IncomeExpensesRequest.Record>> {
    private final int unit;

    /** One income (positive amount) or expense (negative). */
    public static class Record {
        private String desc;
        private double amount;
        private String time;

        public String getDesc() {
            return desc;
        }

        public double getAmount() {
            return amount;
        }

        public String getTime() {
            return time;
        }
    }

    public IncomeExpensesRequest(int unit, ResultListener<ArrayList<Record>> listener) {
        super(listener);
        this.unit = unit;
        // Pairs with the list type from getObjectType, because the answer is an array rather than
        // a single object.
        isJsonArray = true;
    }

    @Override
    public String url() {
        return "account/incomeExpenses";
    }

    @Override
    public void addParams(Map<String, String> params) {
        // For example, unit 1 is sent as unit=1.
        params.put("unit", String.valueOf(unit));
    }

    @Override
    public Type getObjectType() {
        // The anonymous TypeToken subclass keeps the element type that a plain ArrayList.class
        // would lose, so each element becomes a Record.
        return new TypeToken<ArrayList<Record>>() {
        }.getType();
    }
}
