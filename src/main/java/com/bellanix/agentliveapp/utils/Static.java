/*
 * Holds app-wide string constants: a base folder on external storage, SharedPreferences file names
 * and keys, and keys for Bundle and Intent extras. Each key's value equals its constant's name, so
 * two keys clash only if two names are the same. Writers and readers must use the same constant.
 * Changing a value leaves data already saved under the old key unread.
 */
package com.bellanix.agentliveapp.utils;

import android.os.Environment;

import java.io.File;

public class Static {

    /**
     * Grouped in a nested class only; every member is a public static final String.
     */
    public static class StaticString {

        //本应用使用的 sd 卡基本路径
        public static final String BASEPATH = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "armyx" + File.separator;

        //shared preference 名称
        public static final String SP_NAME_APP = "SP_NAME_APP";
        /**
         * The two file names differ, so one key written into each file keeps two independent
         * values.
         */
        public static final String SP_NAME_USER = "SP_NAME_USER";

        public static final String SP_ACCOUNTTYPE = "SP_ACCOUNTTYPE";

        public static final String SP_ISFIRST = "SP_ISFIRST";

        public static final String DO_PAPER_TXT_SIZE = "DO_PAPER_TXT_SIZE";

        public static final String SP_IS_AUTO_NEXT = "SP_IS_AUTO_NEXT";

        public static final String DO_PAPER_MODEL = "DO_PAPER_MODEL";

        /**
         * Values are the constant names themselves, so renaming a value rather than the constant
         * changes where stored data is looked up.
         */
        public static final String SP_NEARLY_DO = "SP_NEARLY_DO";

        //允许4G下下载
        public static final String SP_ALLOW_4G_DOWN = "SP_ALLOW_4G_DOWN";
        //允许4G下播放视频
        public static final String SP_ALLOW_4G_PLAY = "SP_ALLOW_4G_PLAY";
        //记录 当前用户手机号，id，token，头像
        public static final String SP_USERNAME = "SP_USERNAME";
        public static final String SP_USERPHONE = "SP_USERPHONE";
        public static final String SP_USERID = "SP_USERID";
        public static final String SP_REALNAME = "SP_REALNAME";
        public static final String SP_HEADIMG = "SP_HEADIMG";
        /**
         * Like the other user keys, this is only a key name; the stored value lives in whichever
         * preference file the caller opens.
         */
        public static final String SP_LOGINTOKEN = "SP_LOGINTOKEN";

        public static final String SP_USERTYPE = "SP_USERTYPE";

        public static final String SP_UM_DEVICE_TOKEN = "SP_UM_DEVICE_TOKEN";//umeng device token



        public static final String SP_COURSETYPE = "SP_COURSETYPE";// 考试类型
        public static final String SP_COURSETYPEID = "SP_COURSETYPEID";// 考试id
        public static final String SP_COURSETYPENAME = "SP_COURSETYPENAME";
        public static final String SP_COURSETYPEPARENTNAME = "SP_COURSETYPEPARENTNAME";
        /**
         * Parent and child course type keys are separate entries, and writing one leaves the
         * others as they were.
         */
        public static final String SP_COURSETYPEPARENTID = "SP_COURSETYPEPARENTID";
        //视频自动播放下一节
        public static final String SP_IS_AUTO_PLAY_NEXT = "SP_IS_AUTO_PLAY_NEXT";

        public static final String SP_USER_OVERBUY_COURSETYPES = "SP_USER_OVERBUY_COURSETYPES";//购买的多个课程类型



        //bundle extra
        public static final String BUNDLE_EXTRA_ENTITY = "BUNDLE_EXTRA_ENTITY";
        /**
         * Bundle keys and intent keys have distinct values, so an extra stored under one prefix
         * cannot be read back with the other.
         */
        public static final String BUNDLE_EXTRA_ID = "BUNDLE_EXTRA_ID";
        public static final String BUNDLE_EXTRA_POSITION = "BUNDLE_EXTRA_POSITION";
        public static final String BUNDLE_EXTRA_FROMWHERE = "BUNDLE_EXTRA_FROMWHERE";
        public static final String BUNDLE_EXTRA_TYPE = "BUNDLE_EXTRA_TYPE";

        public static final String BUNDLE_EXTRA_COURSE_ENTITY = "BUNDLE_EXTRA_COURSE_ENTITY";
        public static final String BUNDLE_EXTRA_SECTION_ENTITY = "BUNDLE_EXTRA_SECTION_ENTITY";

        public static final String BUNDLE_EXTRA_RES_ENTITY = "BUNDLE_EXTRA_RES_ENTITY";

        public static final String BUNDLE_EXTRA_IMAGE_URL = "BUNDLE_EXTRA_IMAGE_URL";


        //intent extra
        public static final String INTENT_EXTRA_ENTITY = "INTENT_EXTRA_ENTITY";

        /**
         * The section and resource keys match the bundle ones apart from the prefix, so sender and
         * receiver must agree on which prefix is used.
         */
        public static final String INTENT_EXTRA_SECTION_ENTITY = "INTENT_EXTRA_SECTION_ENTITY";

        public static final String INTENT_EXTRA_RES_ENTITY = "INTENT_EXTRA_RES_ENTITY";

        public static final String INTENT_EXTRA_POSITION = "INTENT_EXTRA_POSITION";

        public static final String INTENT_EXTRA_DONE_POSITION = "INTENT_EXTRA_DONE_POSITION";

        public static final String INTENT_EXTRA_ID = "INTENT_EXTRA_ID";

        public static final String INTENT_EXTRA_TITLE = "INTENT_EXTRA_TITLE";

        public static final String INTENT_EXTRA_NAME = "INTENT_EXTRA_NAME";
        public static final String INTENT_EXTRA_PHONE = "INTENT_EXTRA_PHONE";

        public static final String INTENT_EXTRA_STRING = "INTENT_EXTRA_STRING";
        public static final String INTENT_EXTRA_DESC = "INTENT_EXTRA_DESC";
        public static final String INTENT_EXTRA_PLAY = "INTENT_EXTRA_PLAY";
        public static final String INTENT_EXTRA_IMAGES = "INTENT_EXTRA_IMAGES";
        /**
         * The spelling in both name and value is part of the key, so code must use the constant
         * rather than retype the string.
         */
        public static final String INTENT_EXTRA_LOCAL_PAHT = "INTENT_EXTRA_LOCAL_PAHT";
        public static final String INTENT_EXTRA_URL = "INTENT_EXTRA_URL";

        public static final String INTENT_EXTRA_BOOLEAN = "INTENT_EXTRA_BOOLEAN";

        public static final String INTENT_EXTRA_COURSETYPE_NAME = "INTENT_EXTRA_COURSETYPE_NAME";
        public static final String INTENT_EXTRA_COURSETYPEID = "INTENT_EXTRA_COURSETYPEID";

        /**
         * The type key and the fromwhere key below are separate strings from the BUNDLE_EXTRA_TYPE
         * and BUNDLE_EXTRA_FROMWHERE keys.
         */
        public static final String INTENT_EXTRA_TYPE = "INTENT_EXTRA_TYPE";

        public static final String INTENT_EXTRA_FROMWHERE = "INTENT_EXTRA_FROMWHERE";

    }
}
