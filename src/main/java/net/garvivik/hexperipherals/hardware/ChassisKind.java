package net.garvivik.hexperipherals.hardware;

/** Which chassis a tile is, independent of the device that was upgraded into it. */
public enum ChassisKind {
    PC,
    SERVER,
    MAINFRAME,
    ROUTER,
    TABLET,
    PHONE,
    TURTLE,
    SERVER_RACK,
    RACK_SERVER,
    RACK_DRIVE_STORE;

    /**
     * The rack and the drive store are not computers; RACK_SERVER is.
     */
    public boolean isComputer() {
        return this != SERVER_RACK && this != RACK_DRIVE_STORE;
    }

    public boolean isHandheld() {
        return this == TABLET || this == PHONE;
    }

    public boolean isTurtle() {
        return this == TURTLE;
    }

    /**
     * Only SERVER_RACK hosts; RACK_SERVER is the computer that sits inside one.
     */
    public boolean isRackHost() {
        return this == SERVER_RACK;
    }
}
