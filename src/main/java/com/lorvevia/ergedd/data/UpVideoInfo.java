package com.lorvevia.ergedd.data;

/**
 * A video the user uploaded; status 0 means it is still under review. checked is the selection
 * state of the list and is not sent by the server.
 */
public class UpVideoInfo {

    private int id;
    private String name;
    private String image;
    private String createdTimer;
    private int status;
    private boolean checked;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getCreatedTimer() {
        return createdTimer;
    }

    public int getStatus() {
        return status;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public String toString() {
        return "UpVideoInfo{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", image='" + image + '\'' +
                ", createdTimer='" + createdTimer + '\'' +
                ", status=" + status +
                '}';
    }
}
