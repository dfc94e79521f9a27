// Stands in for the FaceUnity renderer behind the call camera (FaceUnity Nama SDK, app customisation of TUICalling):
// no frames are processed here; it keeps the beauty parameters the panel sets and saves them to preferences.
package beauty;

import android.content.Context;
import android.content.SharedPreferences;

import com.faceunity.nama.ui.OnFaceUnityControlListener;

import java.util.HashMap;
import java.util.Map;

public class FaceRenderer implements OnFaceUnityControlListener {
    private static final String PREFS = "face_beauty";

    private final SharedPreferences preferences;
    private final Map<String, Float> params = new HashMap<>();
    private boolean changed;

    public FaceRenderer(Context context) {
        preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        for (Map.Entry<String, ?> entry : preferences.getAll().entrySet()) {
            if (entry.getValue() instanceof Float) {
                params.put(entry.getKey(), (Float) entry.getValue());
            }
        }
    }

    @Override
    public void onParamChanged(String name, float value) {
        Float old = params.put(name, value);
        if (old == null || old != value) {
            changed = true;
        }
    }

    public boolean isParamsChanged() {
        return changed;
    }

    public void saveParams() {
        SharedPreferences.Editor editor = preferences.edit();
        for (Map.Entry<String, Float> entry : params.entrySet()) {
            editor.putFloat(entry.getKey(), entry.getValue());
        }
        editor.apply();
        changed = false;
    }

    public float getParam(String name, float defValue) {
        Float value = params.get(name);
        return value == null ? defValue : value;
    }
}
