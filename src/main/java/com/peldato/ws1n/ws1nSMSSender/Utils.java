/*
 * Holds the string keys used both for intent extras and for SharedPreferences entries across the
 * SMS screens, plus the name of the preferences file those screens open. Each writer and reader of
 * an extra or preference names the same constant, so a key renamed here changes on both sides at
 * once.
 */
package com.peldato.ws1n.ws1nSMSSender;

public class Utils {
    public static final String INTENT_USER_PHONE = "UserPhone";
    public static final String INTENT_USER_CTRL_PASSWORD = "UserPassword";
    /**
     * Its value is a format-string resource id, and mSendReceiver uses it to decide how to read
     * the INTENT_DATA slots.
     */
    public static final String INTENT_RECEIVER_ACTION = "IntentReceiverAction";
    public static final String INTENT_DEVICE_STATE = "DeviceState";
    /**
     * These are positional slots whose type and meaning depend on INTENT_RECEIVER_ACTION. For the
     * arm/home/disarm command they hold three booleans. For the delay-arm command, slots 1 to 3
     * hold the zone number, location and duration as ints, and slot 4 holds the delay flag as a
     * boolean.
     */
    public static final String INTENT_DATA_1 = "IntentData1";
    public static final String INTENT_DATA_2 = "IntentData2";
    public static final String INTENT_DATA_3 = "IntentData3";
    public static final String INTENT_DATA_4 = "IntentData4";
    /**
     * The zone screen uses these three as preference keys for the arm switches, not as intent
     * extras.
     */
    public static final String INTENT_ARM_CHECK = "armCheck";
    public static final String INTENT_HOME_ARM_CHECK = "homeArmCheck";
    public static final String INTENT_DISARM_CHECK = "disarmCheck";
    public static final String INTENT_ZONE_NUMBER = "zoneNumber";
    /**
     * This stores the zone screen's location picker value.
     */
    public static final String INTENT_ZONE_TYPE = "zoneType";
    /**
     * This stores the zone screen's alarm-duration picker value.
     */
    public static final String INTENT_ALARM_TONE = "alarmTone";
    public static final String INTENT_ALARM_DELAY = "alarmDelay";
    public static final String INTENT_DELAY_ALARM_CHECK = "delayAlarmCheck";
    public static final String INTENT_CENTER_PHONE = "centerPhone";
    public static final String INTENT_GSM_PHONE1 = "gsmPhone1";
    public static final String INTENT_GSM_PHONE2 = "gsmPhone2";
    public static final String INTENT_GSM_PHONE3 = "gsmPhone3";
    public static final String INTENT_TEL_PHONE1 = "telPhone1";
    public static final String INTENT_TEL_PHONE2 = "telPhone2";
    public static final String INTENT_TEL_PHONE3 = "telPhone3";
    public static final String INTENT_TEL_PHONE4 = "telPhone4";
    public static final String INTENT_TEL_PHONE5 = "telPhone5";
    public static final String INTENT_TEL_PHONE6 = "telPhone6";
    public static final String INTENT_SMS_REPLY = "smsReply";
    public static final String INTENT_ALARM_VOICE = "alarmVoice";
    public static final String INTENT_LOW_POWER_PROMPT = "lowPowerPrompt";
    public static final String INTENT_POWER_DOWN_SMS_PROMPT = "powerDownPrompt";
    public static final String INTENT_TAMPER_SMS_PROMPT = "tamperSmsPrompt";
    public static final String INTENT_REMOTE_SIREN_SMS = "remoteSirenSms";
    public static final String INTENT_DOOR_OPEN_PROMPT = "doorOpenPrompt";
    public static final String INTENT_SILENT_MODE = "silentMode";
    public static final String INTENT_ARM_PROMPT_SMS = "armPromptSms";
    public static final String INTENT_WIRELESS_SIREN = "wirelessSiren";
    public static final String INTENT_ARM_DELAY = "armDelay";
    public static final String INTENT_ALARM_TIME = "alarmTime";
    public static final String INTENT_USER_ID = "userId";
    /**
     * Both activities open this private preferences file. Clearing it from the user screen removes
     * every key stored in it.
     */
    public static final String SP_FILE_NAME = "CTDSharedPreferences";
}
