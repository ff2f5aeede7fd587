// Stand-in for the Facebook login, Graph and share services (com.facebook), which are not rebuilt
// here: a login answers with the account that the run's settings name (see LoginManager), else it
// is cancelled. Only the members this app calls.
//
// Settings, as Java system properties (-D... on the run's command line, or System.setProperty in a
// test):
//   facebook.account.id         the id of the account that every login answers with; unset or
//                               empty: every login is cancelled
//   facebook.account.name       }
//   facebook.account.gender     } what the Graph /me request answers for that account
//   facebook.account.birthday   } (see com.facebook.GraphRequest); the birthday as MM/dd/yyyy
//   facebook.account.email      }
//
// As with the real SDK, the result of a login reaches the activity's onActivityResult under the
// login request code (0xface), which hands it to CallbackManager.onActivityResult; that calls the
// FacebookCallback registered with registerCallback. Nothing external starts: the result is posted
// to the main thread.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.internal.CallbackManagerImpl;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collection;

public class LoginManager {
    /**
     * The request code of a login result, the real SDK's.
     */
    private static final int LOGIN_REQUEST_CODE = 0xface;
    private static final String EXTRA_USER_ID = "com.facebook.login.USER_ID";
    private static final LoginManager INSTANCE = new LoginManager();

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager,
                                 FacebookCallback<LoginResult> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(LOGIN_REQUEST_CODE,
                (resultCode, data) -> {
                    String userId = data == null ? null : data.getStringExtra(EXTRA_USER_ID);
                    if (resultCode == Activity.RESULT_OK && userId != null) {
                        callback.onSuccess(new LoginResult(new AccessToken(userId)));
                    } else {
                        callback.onCancel();
                    }
                    return true;
                });
    }

    /**
     * Logs in as the account of the setting facebook.account.id, or cancels when it is not set. The
     * result reaches the activity's onActivityResult on the main thread.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        String userId = System.getProperty("facebook.account.id", "");
        int resultCode = userId.isEmpty() ? Activity.RESULT_CANCELED : Activity.RESULT_OK;
        Intent data = userId.isEmpty() ? null : new Intent().putExtra(EXTRA_USER_ID, userId);
        new Handler(Looper.getMainLooper()).post(() -> deliverResult(activity, resultCode, data));
    }

    /**
     * Nothing to clear: the stand-in keeps no session, each login reads the settings again.
     */
    public void logOut() {
    }

    /**
     * Calls the activity's (protected) onActivityResult, as the platform does when an activity
     * started for result finishes.
     */
    private static void deliverResult(Activity activity, int resultCode, Intent data) {
        try {
            Method onActivityResult = Activity.class.getDeclaredMethod("onActivityResult",
                    int.class, int.class, Intent.class);
            onActivityResult.setAccessible(true);
            onActivityResult.invoke(activity, LOGIN_REQUEST_CODE, resultCode, data);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof RuntimeException) throw (RuntimeException) e.getCause();
            if (e.getCause() instanceof Error) throw (Error) e.getCause();
            throw new IllegalStateException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
