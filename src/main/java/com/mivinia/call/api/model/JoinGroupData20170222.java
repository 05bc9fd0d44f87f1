/*
 * Plain bean filled from the answer's data by property name; id and name stay null when the answer
 * leaves them out.
 */
package com.mivinia.call.api.model;

/**
 * The created or joined team IM group.
 */
public class JoinGroupData20170222 {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
