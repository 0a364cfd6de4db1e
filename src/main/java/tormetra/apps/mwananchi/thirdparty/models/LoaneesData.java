/*
 * Holds a loanee's employment details (id, employeeno, occupation, salary, description and
 * employmentyear) as strings and makes them Parcelable for passing between Android components.
 * writeToParcel fixes the order, putting employeeno before id. The Parcel constructor must read
 * the six strings in that same order, or values land in the wrong fields.
 */
package tormetra.apps.mwananchi.thirdparty.models;

import android.os.Parcel;
import android.os.Parcelable;

public class LoaneesData implements Parcelable {
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getEmployeeno() {
        return employeeno;
    }

    public void setEmployeeno(String employeeno) {
        this.employeeno = employeeno;
    }

    private String employeeno;
    private String occupation;

    public String getOccupation() {
        return occupation;
    }

    public void setOccupation(String occupation) {
        this.occupation = occupation;
    }

    public String getSalary() {
        return salary;
    }

    public void setSalary(String salary) {
        this.salary = salary;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getEmploymentyear() {
        return employmentyear;
    }

    public void setEmploymentyear(String employmentyear) {
        this.employmentyear = employmentyear;
    }

    @Override
    public String toString() {
        return "LoaneesData{" +
                "employeeno='" + employeeno + '\'' +
                "id='" + id + '\'' +
                ", occupation='" + occupation + '\'' +
                ", salary='" + salary + '\'' +
                ", description='" + description + '\'' +
                ", employmentyear='" + employmentyear + '\'' +
                '}';
    }

    /**
     * Salary and employment year are stored as text; nothing here checks that they hold numbers.
     */
    private String salary;
    private String description;
    private String employmentyear;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes employeeno first and id second, which differs from the order the fields are declared
     * in; the protected constructor follows this sequence.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(employeeno);
        dest.writeString(id);
        dest.writeString(occupation);
        dest.writeString(salary);
        dest.writeString(description);
        dest.writeString(employmentyear);

    }

    /**
     * Required static CREATOR: Android calls createFromParcel to rebuild an instance and newArray
     * to size typed arrays.
     */
    public static final Creator<LoaneesData> CREATOR = new Creator<LoaneesData>() {
        @Override
        public LoaneesData createFromParcel(Parcel in) {
            return new LoaneesData(in);
        }

        @Override
        public LoaneesData[] newArray(int size) {
            return new LoaneesData[size];
        }
    };

    /**
     * The no-argument constructor leaves every field null until the setters run.
     */
    public LoaneesData(){

    }

    /**
     * The read order must match writeToParcel exactly. Because all six values are strings, a
     * mismatch would swap values between fields without raising any error.
     */
    protected LoaneesData(Parcel in) {
        employeeno = in.readString();
        id = in.readString();

        occupation = in.readString();
        salary = in.readString();
        description = in.readString();
        employmentyear= in.readString();
    }
}
