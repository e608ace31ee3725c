// Stand-in for android.databinding.DataBindingUtil of the Android data-binding runtime
// (com.android.databinding:library, served by no registry this build reaches). It inflates the layout
// and hands its root to the generated binding's static bind(View, DataBindingComponent). The data-binding
// build would generate a mapper from layout to binding class; here the class is found by the same
// naming rule (layout item_photo -> ItemPhotoBinding) in the "databinding" package of the caller's
// package or of one of its parents (com.jalviza.view -> com.jalviza.databinding).
package android.databinding;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class DataBindingUtil {

    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId, ViewGroup parent,
            boolean attachToParent) {
        int startChildren = parent != null && attachToParent ? parent.getChildCount() : 0;
        View view = inflater.inflate(layoutId, parent, attachToParent);
        if (parent != null && attachToParent) {
            view = parent.getChildAt(startChildren);
        }
        return bind(view, layoutId);
    }

    public static <T extends ViewDataBinding> T setContentView(Activity activity, int layoutId) {
        activity.setContentView(layoutId);
        ViewGroup content = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
        return bind(content.getChildAt(content.getChildCount() - 1), layoutId);
    }

    @SuppressWarnings("unchecked")
    private static <T extends ViewDataBinding> T bind(View root, int layoutId) {
        String layoutName = root.getResources().getResourceEntryName(layoutId);
        Class<?> bindingClass = findBindingClass(bindingClassName(layoutName));
        if (bindingClass == null) {
            throw new IllegalArgumentException("no binding class for layout " + layoutName);
        }
        try {
            Method bind = bindingClass.getMethod("bind", View.class, DataBindingComponent.class);
            return (T) bind.invoke(null, root, null);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            throw cause instanceof RuntimeException ? (RuntimeException) cause : new RuntimeException(cause);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    private static String bindingClassName(String layoutName) {
        StringBuilder name = new StringBuilder();
        for (String part : layoutName.split("_")) {
            if (part.length() > 0) {
                name.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
            }
        }
        return name.append("Binding").toString();
    }

    private static Class<?> findBindingClass(String simpleName) {
        for (StackTraceElement element : new Throwable().getStackTrace()) {
            String className = element.getClassName();
            if (className.startsWith(DataBindingUtil.class.getPackage().getName() + ".")) {
                continue;
            }
            String pkg = className.lastIndexOf('.') < 0 ? "" : className.substring(0, className.lastIndexOf('.'));
            while (pkg.length() > 0) {
                try {
                    return Class.forName(pkg + ".databinding." + simpleName, true, DataBindingUtil.class.getClassLoader());
                } catch (ClassNotFoundException e) {
                    pkg = pkg.lastIndexOf('.') < 0 ? "" : pkg.substring(0, pkg.lastIndexOf('.'));
                }
            }
            return null;
        }
        return null;
    }
}
