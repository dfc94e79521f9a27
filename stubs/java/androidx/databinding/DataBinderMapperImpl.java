// Stands in for androidx.databinding.DataBinderMapperImpl, the layout-to-binding map the data binding compiler generates per app.
package androidx.databinding;

import android.view.View;

/**
 * DataBindingUtil loads this class by name. As the generated mapper does, it maps a layout to its
 * binding class com.bellenix.xunai.databinding.&lt;LayoutName&gt;BindingImpl (or &lt;LayoutName&gt;Binding
 * when that one is concrete) and builds it with (DataBindingComponent, View). The compiler also tags
 * each layout's root "layout/&lt;name&gt;_0", which ViewDataBinding.mapBindings reads; no compiler runs
 * here, so an untagged root gets that tag before the binding is built.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    private static final String BINDING_PACKAGE = "com.bellenix.xunai.databinding.";

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        String name = view.getResources().getResourceEntryName(layoutId);
        Object tag = view.getTag();
        if (tag == null) {
            view.setTag("layout/" + name + "_0");
        } else if (!("layout/" + name + "_0").equals(tag)) {
            throw new IllegalArgumentException("The tag for " + name + " is invalid. Received: " + tag);
        }
        return create(component, view, name);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // Only merge layouts bind several roots; none is bound that way here.
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        if (tag == null || !tag.startsWith("layout/")) {
            return 0;
        }
        String name = tag.substring("layout/".length(), tag.lastIndexOf('_'));
        try {
            return Class.forName("com.njct.tcthl.R$layout").getField(name).getInt(null);
        } catch (ReflectiveOperationException e) {
            return 0;
        }
    }

    /**
     * Always gives null here, whereas the generated mapper looks the id up in its table of BR
     * field names.
     */
    @Override
    public String convertBrIdToString(int localId) {
        return null;
    }

    private static ViewDataBinding create(DataBindingComponent component, View view, String layoutName) {
        String base = BINDING_PACKAGE + toClassName(layoutName) + "Binding";
        for (String className : new String[]{base + "Impl", base}) {
            Class<?> type;
            try {
                type = Class.forName(className);
            } catch (ClassNotFoundException e) {
                continue;
            }
            if (java.lang.reflect.Modifier.isAbstract(type.getModifiers())) {
                continue;
            }
            try {
                return (ViewDataBinding) type.getConstructor(DataBindingComponent.class, View.class)
                        .newInstance(component, view);
            } catch (java.lang.reflect.InvocationTargetException e) {
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException) {
                    throw (RuntimeException) cause;
                }
                throw new RuntimeException(cause);
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("Cannot build " + className, e);
            }
        }
        return null;
    }

    /** layout_match_notify_card -> LayoutMatchNotifyCard */
    static String toClassName(String layoutName) {
        StringBuilder out = new StringBuilder();
        boolean upper = true;
        for (char c : layoutName.toCharArray()) {
            if (c == '_') {
                upper = true;
            } else {
                out.append(upper ? Character.toUpperCase(c) : c);
                upper = false;
            }
        }
        return out.toString();
    }
}
