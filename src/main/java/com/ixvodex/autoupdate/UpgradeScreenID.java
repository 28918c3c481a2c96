/*
 * Integer IDs for the upgrade screens, numbered 0 to 18 with no gaps, plus two markers that lie
 * outside that range.
 */
package com.ixvodex.autoupdate;

public class UpgradeScreenID
{   
    /**
     * Negative, so it can never collide with a screen ID.
     */
    public static final int PREV_SCREEN = -1;
    public static final int INIT_SCREEN = 0;
    public static final int INIT_SCREEN_2 = 1;
    public static final int IP_ADDRESS_SCREEN = 2;
    public static final int IP_GET_GENSTATS_SCREEN = 3;
    public static final int PCMCIA_GENSTATS_DATA_ENTRY_SCREEN = 4;    
    public static final int COMMON_CHECK_4_UPGRADE_SCREEN = 5;
    public static final int COMMON_DOWNLOAD_UPGRADE_SCREEN = 6;    
    public static final int COMMON_GET_BACKUP_LOCATION = 7; 
    public static final int COMMON_CHECK_88X_NETWORK = 8;
    public static final int IP_UPGRADE = 9;
    public static final int COMMON_POWER_CYCLE_88X = 10;    
    public static final int PCMCIA_CARD_INTO_88X_4CAPTURE = 11;
    public static final int PCMCIA_HIT_CLONE_CAPTURE = 12;
    public static final int PCMCIA_UPGRADE = 13;     
    public static final int PCMCIA_CARD_INTO_88X_4RESTORE = 14;
    public static final int PCMCIA_HIT_CLONE_RESTORE = 15; 
    public static final int COMMON_BOOT_ROM_UPGRADE = 16;
    public static final int PCMCIA_GET_CARD_LOCATION = 17;
    public static final int LOCAL_ZIP_FILE_SCREEN = 18;
    /**
     * One past the last ID, and equal to the number of IDs from 0 to 18, so it can bound a loop or
     * size an array covering every screen.
     */
    public static final int UPGRADE_SCREEN_MAX = 19;

}
