/*
 * Intent for LockService, built once in AppClass.onCreate; null before that.
 */
package unnamed;

import android.content.Intent;

public class ServiceIntents {
    public static Intent lockService;
}
