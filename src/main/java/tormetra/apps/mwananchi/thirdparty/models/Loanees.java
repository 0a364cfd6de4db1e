/*
 * Holds one loan record (name, phone, principle, borrowdate and loanref) as strings and makes it
 * Parcelable, so Android can pass it between components. writeToParcel and the Parcel constructor
 * must handle the five fields in the same order, and Android uses CREATOR to rebuild instances.
 */
package tormetra.apps.mwananchi.thirdparty.models;

import android.os.Parcel;
import android.os.Parcelable;

public class Loanees implements Parcelable {
    private String name;
    private String phone;
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPrinciple() {
        return principle;
    }

    public void setPrinciple(String principle) {
        this.principle = principle;
    }

    public String getBorrowdate() {
        return borrowdate;
    }

    public void setBorrowdate(String borrowdate) {
        this.borrowdate = borrowdate;
    }



    private String principle;
    private String borrowdate;

    public Loanees(){

    }


    /**
     * Reads the fields in the order writeToParcel writes them: name, phone, principle, borrowdate,
     * loanref. A new field has to go at the same position in both methods.
     */
    protected Loanees(Parcel in) {
        name = in.readString();
        phone = in.readString();
        principle = in.readString();
        borrowdate = in.readString();
        loanref = in.readString();
    }

    /**
     * Android looks up this static CREATOR field by name to unparcel Loanees; newArray builds
     * typed arrays for parcelled lists.
     */
    public static final Creator<Loanees> CREATOR = new Creator<Loanees>() {
        @Override
        public Loanees createFromParcel(Parcel in) {
            return new Loanees(in);
        }

        @Override
        public Loanees[] newArray(int size) {
            return new Loanees[size];
        }
    };

    @Override
    public String toString() {
        return "Loanees{" +
                "name='" + name + '\'' +
                ", phone='" + phone + '\'' +
                ", principle='" + principle + '\'' +
                ", borrowdate='" + borrowdate + '\'' +
                ", loanref='" + loanref + '\'' +
                '}';
    }

    private String loanref;

    public String getLoanref() {
        return loanref;
    }

    public void setLoanref(String loanref) {
        this.loanref = loanref;
    }

    /**
     * Returns 0 because the object holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(phone);
        dest.writeString(principle);
        dest.writeString(borrowdate);
        dest.writeString(loanref);
    }
}
