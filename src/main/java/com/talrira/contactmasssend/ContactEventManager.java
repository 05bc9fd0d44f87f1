/*
 * Holds two event classes: OnSubmitAllFinishEvent carries nothing, and OnSaveModelEvent carries a
 * MassSendModel.
 */
package com.talrira.contactmasssend;

/**
 * EventBus events of the mass-send screens.
 */
public class ContactEventManager {

    public static class OnSubmitAllFinishEvent {
    }

    public static class OnSaveModelEvent {
        public final MassSendModel model;

        public OnSaveModelEvent(MassSendModel model) {
            this.model = model;
        }
    }
}
