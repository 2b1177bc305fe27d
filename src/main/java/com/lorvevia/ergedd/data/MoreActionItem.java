package com.lorvevia.ergedd.data;

/**
 * One entry of the player's "more" panel: view id, icon, title and the icon shown while checked
 * (0 when the entry has none).
 */
public class MoreActionItem {

    private int id;
    private int resourceId;
    private String title;
    private int checkedSourceId;
    private boolean checked;

    public MoreActionItem(int id, int resourceId, String title) {
        this.id = id;
        this.resourceId = resourceId;
        this.title = title;
    }

    public MoreActionItem(int id, int resourceId, String title, int checkedSourceId) {
        this(id, resourceId, title);
        this.checkedSourceId = checkedSourceId;
    }

    public int getId() {
        return id;
    }

    public int getResourceId() {
        return resourceId;
    }

    public String getTitle() {
        return title;
    }

    public int getCheckedSourceId() {
        return checkedSourceId;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
