/*
 * Routes menu item clicks to a public method on a given owner object, found by name through
 * reflection. The method is looked up once in the constructor and must take a single MenuItem.
 */
package app.transit;

import android.view.InflateException;
import android.view.MenuItem;

import java.lang.reflect.Method;

final class MenuClickHandler implements MenuItem.OnMenuItemClickListener {

    private static final Class<?>[] PARAM_TYPES = {MenuItem.class};

    private Object mRealOwner;
    private Method mMethod;

    public MenuClickHandler(Object realOwner, String methodName) {
        mRealOwner = realOwner;
        final Class<?> c = realOwner.getClass();

        try {
            // getMethod finds only public methods, inherited ones included; any lookup failure
            // becomes an InflateException that keeps the original cause.
            mMethod = c.getMethod(methodName, PARAM_TYPES);
        } catch (Exception e) {
            InflateException ex = new InflateException("Couldn't resolve menu item onClick handler " + methodName + " in class " + c.getName());
            ex.initCause(e);
            throw ex;
        }
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        try {
            // Only a primitive boolean return value is passed on; any other return type, Boolean
            // included, counts as handled and returns true.
            if (mMethod.getReturnType() == Boolean.TYPE) {
                return (Boolean) mMethod.invoke(mRealOwner, item);
            } else {
                mMethod.invoke(mRealOwner, item);
                return true;
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
