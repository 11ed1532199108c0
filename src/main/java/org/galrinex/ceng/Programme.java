/*
 * Holds a programme's id and name, set once by the constructor and only read afterwards.
 */
package org.galrinex.ceng;

public class Programme {
    private String id, name;

    public Programme(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
