/*
 * Holds one queue agent's name and two status flags.
 */
package no.norsavik.iceservice.mobileapi.Model.Queues;

public class QueueAgentModel {
    private String name;
    private boolean active;
    private boolean loggedIn;

    /**
     * Takes loggedIn before active, the reverse of the field order, so swapped arguments still
     * compile.
     */
    public QueueAgentModel(String name, boolean loggedIn, boolean active) {
        this.name = name;
        this.active = active;
        this.loggedIn = loggedIn;
    }

    public String getName() {
        return name;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isLoggedIn() { return loggedIn; }
}
