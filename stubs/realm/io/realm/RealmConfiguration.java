// Stand-in for Realm Java 3.x's RealmConfiguration (Realm is not served for this API; see README).
package io.realm;

import android.content.Context;

import io.realm.internal.RealmProxyMediator;

import java.io.File;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for Realm's RealmConfiguration: a file under the app's files folder, its schema
 * version and migration, and the modules whose model classes it holds. A module's classes come
 * from its generated mediator, io.realm.&lt;module's simple name&gt;Mediator.
 */
public class RealmConfiguration {
    private final File file;
    private final long schemaVersion;
    private final RealmMigration migration;
    private final List<RealmProxyMediator> mediators;

    private RealmConfiguration(Builder builder) {
        file = new File(builder.directory, builder.name);
        schemaVersion = builder.schemaVersion;
        migration = builder.migration;
        mediators = builder.mediators;
    }

    public String getPath() {
        return file.getAbsolutePath();
    }

    public long getSchemaVersion() {
        return schemaVersion;
    }

    public RealmMigration getMigration() {
        return migration;
    }

    Set<Class<? extends RealmModel>> getModelClasses() {
        Set<Class<? extends RealmModel>> classes = new LinkedHashSet<>();
        for (RealmProxyMediator mediator : mediators) {
            classes.addAll(mediator.getModelClasses());
        }
        return classes;
    }

    RealmProxyMediator mediatorFor(Class<?> clazz) {
        for (RealmProxyMediator mediator : mediators) {
            if (mediator.getModelClasses().contains(clazz)) return mediator;
        }
        throw new IllegalArgumentException(clazz + " is not part of the schema for this Realm.");
    }

    public static class Builder {
        private final File directory;
        private String name = "default.realm";
        private long schemaVersion;
        private RealmMigration migration;
        private List<RealmProxyMediator> mediators = Collections.singletonList(mediator("DefaultRealmModule"));

        public Builder() {
            Context context = Realm.applicationContext;
            if (context == null) {
                throw new IllegalStateException("Call `Realm.init(Context)` before creating a RealmConfiguration");
            }
            directory = context.getFilesDir();
        }

        public Builder name(String filename) {
            if (filename == null || filename.isEmpty()) throw new IllegalArgumentException("A non-empty filename must be provided");
            name = filename;
            return this;
        }

        public Builder schemaVersion(long schemaVersion) {
            if (schemaVersion < 0) throw new IllegalArgumentException("Realm schema version numbers must be 0 (zero) or higher. Yours was: " + schemaVersion);
            this.schemaVersion = schemaVersion;
            return this;
        }

        public Builder migration(RealmMigration migration) {
            if (migration == null) throw new IllegalArgumentException("A non-null migration must be provided");
            this.migration = migration;
            return this;
        }

        public Builder modules(Object baseModule, Object... additionalModules) {
            List<RealmProxyMediator> list = new ArrayList<>();
            // Realm throws IllegalArgumentException for a null module or for one whose class lacks
            // the RealmModule annotation. This stub checks neither and takes only each module's
            // simple class name.
            list.add(mediator(baseModule.getClass().getSimpleName()));
            for (Object module : additionalModules) {
                list.add(mediator(module.getClass().getSimpleName()));
            }
            mediators = list;
            return this;
        }

        public RealmConfiguration build() {
            for (RealmProxyMediator mediator : mediators) {
                if (mediator == null) throw new IllegalStateException("No mediator found for a module of this configuration.");
            }
            return new RealmConfiguration(this);
        }

        /** The module's mediator, or null when there is none (the default module of an app without models). */
        private static RealmProxyMediator mediator(String moduleName) {
            try {
                Constructor<?> constructor = Class.forName("io.realm." + moduleName + "Mediator").getDeclaredConstructor();
                constructor.setAccessible(true);
                return (RealmProxyMediator) constructor.newInstance();
            } catch (ClassNotFoundException e) {
                // Realm throws RealmException when a module's mediator class cannot be found. This
                // stub returns null here, and build then reports it as IllegalStateException.
                return null;
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot create the mediator of " + moduleName, e);
            }
        }
    }
}
