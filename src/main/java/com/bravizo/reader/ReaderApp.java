/*
 * The application object and its app-wide parts. onCreate builds one Shared, and every caller
 * reaches settings, HTTP client and user through getInstance(). The static path getters give fixed
 * request paths, and isOnline is a global switch any code can flip.
 */
package com.bravizo.reader;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.bravizo.reader.model.User;
import com.bravizo.reader.util.ok.OkHttpManager;

/**
 * The application. getInstance() hands out its app-wide parts: the settings, among them the base
 * URL of the document server ("base_url"), the document opened when the launching intent names
 * none ("doc_code") and the user's token ("token"); the HTTP client; the signed-in user.
 * <p>
 * Those parts live in Shared rather than on the Application itself because every Context already
 * has a getUser() of its own (a hidden framework method returning UserHandle).
 */
public class ReaderApp extends Application {
    public static final String SETTINGS = "reader_settings";

    /**
     * Whether the reader works with the server; off, annotations stay local.
     */
    public static boolean isOnline = true;

    /**
     * Null until the application's onCreate runs, so getInstance must not be used before then.
     */
    private static Shared instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = new Shared(this);
    }

    public static Shared getInstance() {
        return instance;
    }

    public static String getDocApiPath() {
        return "/doc/api";
    }

    public static String getDocStatePath() {
        return "/doc/state";
    }

    public static String getReadPath() {
        return "/read";
    }

    public static String getAnnotationPath() {
        return "/annotation";
    }

    public static String getFontListPath() {
        return "/font/list";
    }

    public static class Shared {
        private final Context context;
        /**
         * Created once per Shared, so every caller of getHttpClient gets the same client.
         */
        private final OkHttpManager httpClient = new OkHttpManager();

        Shared(Context context) {
            this.context = context;
        }

        public Context getContext() {
            return context;
        }

        public SharedPreferences getSettings() {
            // Looked up on each call; every caller reads and writes the same reader_settings file.
            return context.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE);
        }

        public String getBaseUrl() {
            // An unset base_url gives an empty string.
            return getSettings().getString("base_url", "");
        }

        public OkHttpManager getHttpClient() {
            return httpClient;
        }

        public User getUser() {
            // Builds a new User on each call, so a changed token shows at once. An unset token
            // gives an empty one.
            return new User(getSettings().getString("token", ""));
        }
    }
}
