package ericsson.ein.ss7.commonparts.config;

/**
 * Converts between module names and user ids: TCAP_ID 4 (ITU TCAP back end), TCAP_ANSI_ID 105
 * (ANSI TCAP back end), CPMGR_ID 161 (CP manager), USER01_ID..USER99_ID 201..299 (applications).
 */
public final class ModuleIdConverter {
    private ModuleIdConverter() {
    }

    /** @return the id of the name, the number of a numeric string, or -1 */
    public static int convert(String name) {
        if ("TCAP_ID".equals(name)) {
            return 4;
        } else if ("TCAP_ANSI_ID".equals(name)) {
            return 105;
        } else if ("CPMGR_ID".equals(name)) {
            return 161;
        } else if (name != null && name.matches("USER\\d\\d_ID") && !name.equals("USER00_ID")) {
            return 200 + Integer.parseInt(name.substring(4, 6));
        } else if (name != null && name.matches("\\d{1,9}")) {
            return Integer.parseInt(name);
        }
        return -1;
    }

    /** @return the name of the id, or the id as a string */
    public static String convert(int id) {
        switch (id) {
        case 4:
            return "TCAP_ID";
        case 105:
            return "TCAP_ANSI_ID";
        case 161:
            return "CPMGR_ID";
        default:
            return id > 200 && id < 300 ? "USER" + (id - 200 < 10 ? "0" : "") + (id - 200) + "_ID" : String.valueOf(id);
        }
    }
}
