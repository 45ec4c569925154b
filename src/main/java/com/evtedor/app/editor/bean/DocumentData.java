/*
 * Plain mutable holder for one document, filled and read only through its getters and setters. No
 * value is checked, so id and definition stay null, version zero and the lock flag false until
 * someone sets them.
 */
package com.evtedor.app.editor.bean;

/**
 * One document as the editor opens it: its id, definition (the outline JSON), version and whether
 * its keyboard is locked.
 */
public class DocumentData {
    private String id;
    private String definition;
    private long version;
    private boolean lockKeyboardSwitch;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDefinition() {
        return definition;
    }

    public void setDefinition(String definition) {
        this.definition = definition;
    }

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    public boolean getLockKeyboardSwitch() {
        return lockKeyboardSwitch;
    }

    public void setLockKeyboardSwitch(boolean lockKeyboardSwitch) {
        this.lockKeyboardSwitch = lockKeyboardSwitch;
    }
}
