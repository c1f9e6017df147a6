/*
 * Applies a font loaded from the app's assets to chosen child views, caching each loaded Typeface
 * by its asset path. applyTypeface fetches the font through getTypeface, then uses reflection to
 * call setTypeface on each found view.
 */
package com.norlatra.ToolsAndConstants;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

public class TypefaceHelper {
    /**
     * Static and never cleared here, so each asset path is loaded once and reused by every later
     * call.
     */
    public static HashMap<String, Typeface> typefaceCache = new HashMap<>();

    public static void applyTypeface(View rootView, String fontFile, int[] ids) {
        Typeface typeFace = TypefaceHelper.getTypeface(rootView.getContext(), fontFile);

        for (int id : ids) {
            View view = rootView.findViewById(id);
            // any view exposing setTypeface(Typeface) gets the font
            Method setMethod = null;
            if (view != null)
                try {
                    // getMethod finds only public methods, inherited ones included, and requires
                    // the exact Typeface parameter type; a view without such a method is skipped
                    // silently.
                    setMethod = view.getClass().getMethod("setTypeface", Typeface.class);
                } catch (NoSuchMethodException e) {
                }
            if (setMethod != null)
                try {
                    // If the call fails for one view, the error is printed and the loop goes on to
                    // the next id.
                    setMethod.invoke(view, typeFace);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
        }
    }

    public static Typeface getTypeface(Context context, String fontFile) {
        Typeface typeface = typefaceCache.get(fontFile);
        if (typeface == null) {
            // The font is stored only after createFromAsset returns, so a failed load is retried
            // on the next call instead of being cached.
            typeface = Typeface.createFromAsset(context.getAssets(), fontFile);
            typefaceCache.put(fontFile, typeface);
        }

        return typeface;
    }
}
