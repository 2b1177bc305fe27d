package com.lorvevia.ergedd.event;

/**
 * one step of the edit and delete flow: the action name, the selected count (-1 when not given)
 * and the kind of list that posted it
 */
public class DeleteActionEvent {
    public String action;
    public int count;
    public String type;

    public DeleteActionEvent(String action, int count, String type) {
        this.action = action;
        this.count = count;
        this.type = type;
    }
}
