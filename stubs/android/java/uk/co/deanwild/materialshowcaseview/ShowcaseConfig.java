/*
 * Stand-in for MaterialShowcaseView's ShowcaseConfig (uk.co.deanwild.materialshowcaseview, not
 * served by any registry): settings shared by the items of a sequence.
 */
package uk.co.deanwild.materialshowcaseview;

public class ShowcaseConfig {

    private long delay;

    public void setDelay(long delayInMillis) {
        this.delay = delayInMillis;
    }
}
