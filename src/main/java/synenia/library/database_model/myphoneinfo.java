/*
 * Holds one myphone_info row: a nullable key, the number as a String and an Integer type.
 * myphoneinfoDao reads and writes these fields in that column order.
 */
package synenia.library.database_model;

/**
 * Entity mapped to table "myphone_info": a phone number from the device's contacts.
 */
public class myphoneinfo {
    private Long id;
    /**
     * Kept as text, so leading zeros and characters such as '+' are stored unchanged.
     */
    private String phoneNum;
    private Integer type;

    public myphoneinfo(Long id, String phoneNum, Integer type) {
        this.id = id;
        this.phoneNum = phoneNum;
        this.type = type;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

}
