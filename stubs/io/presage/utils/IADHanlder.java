// Stand-in for Presage's ad callback interface, with the two answers the app handles.
package io.presage.utils;

public interface IADHanlder {
    void onAdNotFound();

    void onAdFound();
}
