/*
 * Maps each interval label shown in the settings list to the integer sent over broadcasts, in both
 * directions, by scanning values() in order.
 */
package com.fenrelio.seatingconnect.settings;

public enum ReliefInterval {
    ZERO("OFF", 0),
    ONE("240", 1),
    TWO("120", 2),
    THREE("60", 3),
    FOUR("30", 4),
    FIVE("15", 5);

    private String label;
    private int value;

    ReliefInterval(String label, int value){
        this.label = label;
        this.value = value;
    }

    /**
     * The match ignores case. An unmatched label returns 0, the same value as ZERO, so the two
     * cases cannot be told apart. A null label throws.
     */
    public static int fromLabel(String label){
        for(ReliefInterval r : ReliefInterval.values()){
            if(label.equalsIgnoreCase(r.getLabel())){
                return r.getValue();
            }
        }
        return 0;
    }

    /**
     * An unmatched value returns an empty string.
     */
    public static String fromValue(int value){
        for(ReliefInterval r : ReliefInterval.values()){
            if(r.getValue() == value){
                return r.label;
            }
        }
        return "";
    }

    public String getLabel(){
        return label;
    }

    public int getValue(){
        return value;
    }

}
