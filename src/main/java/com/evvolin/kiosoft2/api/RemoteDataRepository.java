/*
 * Gives one shared instance through getInstance; the instance is made when the class loads and
 * holds no state.
 */
package com.evvolin.kiosoft2.api;

/**
 * Shared holder of the app's remote data access; the requests themselves go through WbApiModule.
 */
public class RemoteDataRepository {
    private static final RemoteDataRepository INSTANCE = new RemoteDataRepository();

    public static RemoteDataRepository getInstance() {
        return INSTANCE;
    }
}
