/*
 * Keeps a team name and primary and text color ints in static fields. Call init before
 * TicketMasterLauncherActivity starts, because its onCreate copies these values into the SDK
 * configuration.
 */
package com.belravel.integrations.ticketmaster;

public class TicketMasterIntegration {

    public class Params{
        String name;
        int primary_color;
        int primary_text;


        public Params(String name, int primary_color, int primary_text) {
            this.name = name;
            this.primary_color = primary_color;
            this.primary_text = primary_text;
        }
    }
    /**
     * These are shared across the whole process, and each init call overwrites them.
     */
    protected static String teamName;
    protected static int primary_color;
    protected static int primary_text;

    public static void init(String name, int primary, int text){
        teamName = name;
        primary_color = primary;
        primary_text = text;
        return;
    }

}
