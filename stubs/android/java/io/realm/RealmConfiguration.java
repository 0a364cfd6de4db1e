/*
 * Stand-in for Realm Java's io.realm.RealmConfiguration. The stand-in store lives in memory, so
 * the configuration only carries the name it was given.
 */
package io.realm;

public class RealmConfiguration {

    private final String name;

    private RealmConfiguration(String name) {
        this.name = name;
    }

    public static class Builder {
        private String name = "default.realm";

        public Builder name(String filename) {
            this.name = filename;
            return this;
        }

        /** Nothing is migrated in memory: the store starts empty at each Realm.init. */
        public Builder deleteRealmIfMigrationNeeded() {
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(name);
        }
    }
}
