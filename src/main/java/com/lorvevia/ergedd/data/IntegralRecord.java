/*
 * Represents one page of point records. all_page carries the page count, and list holds the
 * entries as ListBean objects with plain getters and setters. The toString methods print the whole
 * structure, with the outer one reaching each ListBean through the list's own toString.
 */
package com.lorvevia.ergedd.data;

import java.util.List;

public class IntegralRecord {

    /**
     * Total number of pages; it is 0 when not set.
     */
    private int all_page;
    private List<ListBean> list;

    public int getAll_page() {
        return all_page;
    }

    public void setAll_page(int all_page) {
        this.all_page = all_page;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    @Override
    public String toString() {
        // Prints every element through List.toString, which calls ListBean.toString; a null list
        // prints as null.
        return "IntegralRecord{" +
                "all_page=" + all_page +
                ", list=" + list +
                '}';
    }

    /**
     * One points record: user, task, record type, title, point amount, creation time, icon and an
     * end flag.
     */
    public static class ListBean {

        private String user_id;
        private String task_id;
        private String record_type;
        private String title;
        private int point;
        private String created_at;
        private String icon;
        /**
         * Reached only through isEnd and setEnd; toString leaves it out.
         */
        private boolean end;

        public String getCreated_at() {
            return created_at;
        }

        public String getIcon() {
            return icon;
        }

        public int getPoint() {
            return point;
        }

        public String getRecord_type() {
            return record_type;
        }

        public String getTask_id() {
            return task_id;
        }

        public String getTitle() {
            return title;
        }

        public String getUser_id() {
            return user_id;
        }

        public boolean isEnd() {
            return end;
        }

        public void setCreated_at(String created_at) {
            this.created_at = created_at;
        }

        public void setEnd(boolean end) {
            this.end = end;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setPoint(int point) {
            this.point = point;
        }

        public void setRecord_type(String record_type) {
            this.record_type = record_type;
        }

        public void setTask_id(String task_id) {
            this.task_id = task_id;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        @Override
        public String toString() {
            // The three id-like fields print without quotes, while title, created_at and icon are
            // quoted; end is not printed.
            return "ListBean{" +
                    "user_id=" + user_id +
                    ", task_id=" + task_id +
                    ", record_type=" + record_type +
                    ", title='" + title + '\'' +
                    ", point=" + point +
                    ", created_at='" + created_at + '\'' +
                    ", icon='" + icon + '\'' +
                    '}';
        }
    }
}
