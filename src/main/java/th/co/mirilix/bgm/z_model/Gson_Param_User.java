/*
 * Maps a JSON login response onto plain fields with Gson: the top-level "logged" object becomes
 * DataUser, whose "data" object holds a "profile" object with name, address, gender and birthdate.
 * Each field takes its value from the JSON key in its annotation, so Java names may differ from
 * the keys. A key absent from the JSON leaves its field null.
 */
package th.co.mirilix.bgm.z_model;

import com.google.gson.annotations.SerializedName;

public class Gson_Param_User {
    /**
     * The user object is read from the "logged" key, not from "data".
     */
    @SerializedName("logged")
    public DataUser data;

    public class DataUser{
        @SerializedName("data")
        public Data data;

        @SerializedName("error")
        public String error;

        @SerializedName("sid")
        public String sid;

        @SerializedName("name")
        public String name;

        @SerializedName("email")
        public String email;

        @SerializedName("mobile")
        public String mobile;

        /**
         * Filled from the JSON key "pic".
         */
        @SerializedName("pic")
        public String picture;

        /**
         * Birthdate is also read separately inside profile, and the two values are kept apart.
         */
        @SerializedName("birthdate")
        public String birthdate;

        @SerializedName("linkedituser")
        public String linkedituser;

        public class Data{
            @SerializedName("profile")
            public DataProfile profile;

            public class DataProfile{
                @SerializedName("first_name")
                public String first_name;

                @SerializedName("last_name")
                public String last_name;

                /**
                 * The address fields drop the "addr_" prefix of their JSON keys.
                 */
                @SerializedName("addr_sub_district")
                public String sub_district;
                
                @SerializedName("addr_district")
                public String district;
                
                @SerializedName("addr_country")
                public String country;
                
                @SerializedName("addr_province")
                public String province;
                
                /**
                 * Filled from the JSON key "addr_zip".
                 */
                @SerializedName("addr_zip")
                public String postal_code;
                
                /**
                 * Filled from the JSON key "addr1".
                 */
                @SerializedName("addr1")
                public String address;
                
                @SerializedName("gender")
                public String gender;

                @SerializedName("birthdate")
                public String birthdate;
            }
        }
    }
}
