/*
 * Holds an optional item in a serializable bean: its int id, its label, and an icon string that is
 * stored without interpretation.
 */
package br.com.solrerio.solrerio.beans;

import java.io.Serializable;

public class Opcional implements Serializable {

    private int idOpcional;
    private String opcional;
    /**
     * Stored as given; this class neither loads the icon nor checks its format.
     */
    private String opcionalIcon;

    public int getIdOpcional() {
        return idOpcional;
    }

    public void setIdOpcional(int idOpcional) {
        this.idOpcional = idOpcional;
    }

    public String getOpcional() {
        return opcional;
    }

    public void setOpcional(String opcional) {
        this.opcional = opcional;
    }

    public String getOpcionalIcon() {
        return opcionalIcon;
    }

    public void setOpcionalIcon(String opcionalIcon) {
        this.opcionalIcon = opcionalIcon;
    }
}
