/*
 * Stand-in for Firebase Storage (com.google.firebase.storage), a cloud file store: objects are
 * kept under the app's files folder, "storage/<reference path>", and their download URLs are the
 * files' file: URIs.
 */
package com.google.firebase.storage;

import java.io.File;

import tormetra.apps.mwananchi.App;

public class FirebaseStorage {

    private static final FirebaseStorage INSTANCE = new FirebaseStorage();

    private FirebaseStorage() {
    }

    public static FirebaseStorage getInstance() {
        return INSTANCE;
    }

    /** The root of the store, in the files folder of the running app. */
    public StorageReference getReference() {
        return new StorageReference(new File(App.getInstance().getFilesDir(), "storage"), "");
    }
}
