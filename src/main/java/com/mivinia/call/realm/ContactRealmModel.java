package com.mivinia.call.realm;

import io.realm.annotations.RealmModule;

/**
 * 通讯录数据全部的RealmObject
 */
@RealmModule(library = true, allClasses = true)
public class ContactRealmModel {
}
