/*
 * Holds the Application, set in AppClass.onCreate; null until then.
 */
package unnamed;

import android.content.Context;

public class ContextProvider {
    public static Context context;
}
