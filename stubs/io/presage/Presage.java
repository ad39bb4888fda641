// Stand-in for the Presage ad SDK: it reaches no ad server and answers every request with
// onAdNotFound.
package io.presage;

import android.content.Context;

import io.presage.utils.IADHanlder;

public class Presage {
    private static final Presage INSTANCE = new Presage();

    public static Presage getInstance() {
        return INSTANCE;
    }

    public void setContext(Context context) {
    }

    public void start() {
    }

    public void adToServe(String type, IADHanlder handler) {
        handler.onAdNotFound();
    }
}
