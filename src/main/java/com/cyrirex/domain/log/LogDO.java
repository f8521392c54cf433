/*
 * Base for log records that are counted by content. equals and hashCode both call every public
 * getter by reflection, so two records of the same class with equal getter results act as one map
 * key. time, count and averageCost are among those getters, so they take part too.
 */
package com.cyrirex.domain.log;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.Date;

public abstract class LogDO implements Serializable {

    private static final long serialVersionUID = 2306213373001366650L;
    
    private Date time;
    private long count;
    private Long averageCost;

    public Date getTime() {
        return time;
    }

    public void setTime(Date time) {
        this.time = time;
    }

    public long getCount() {
        return count;
    }

    public void setCount(long count) {
        this.count = count;
    }

    public Long getAverageCost() {
        return averageCost;
    }

    public void setAverageCost(Long averageCost) {
        this.averageCost = averageCost;
    }

    @Override
    public int hashCode() {
        // getMethods also returns inherited public getters such as getClass. Each getter shifts
        // the running value left four bits before its result's hash is added; for example, getter
        // hashes 1 then 2 give (1 << 4) + 2 = 18.
        Method[] methods = this.getClass().getMethods();
        int hashcode = 0;
        for (Method m : methods) {
            if (m.getName().startsWith("get")) {
                hashcode <<= 4;
                try {
                    Object result = m.invoke(this);
                    hashcode += (result == null ? 0 : result.hashCode());
                } catch (Exception e) {
                    // Ignore exception
                }
            }
        }
        return hashcode;
    }

    @Override
    public boolean equals(Object obj) {
        if(obj == this){
            return true;
        }
        if(!(obj instanceof LogDO)){
            return false;
        }
        // The check below also compares getClass results, so the two objects need the very same
        // class, not just the same simple name.
        if(!(this.getClass().getSimpleName().equals(obj.getClass().getSimpleName()))){
            return false;
        }
        try {
            Method[] methods = this.getClass().getMethods();
            for (Method m : methods) {
                // Each getter found on this object's class is invoked on obj. Two nulls match, a
                // single null does not, and any exception from a call makes the objects unequal.
                if (m.getName().startsWith("get")) {
                    Object thisOne = m.invoke(this);
                    Object thatOne = m.invoke(obj);
                    if ((thisOne == null) && (thatOne == null)) {
                        continue;
                    }
                    if ((thisOne == null) || (thatOne == null) || (!thisOne.equals(thatOne))) {
                        return false;
                    }
                }
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        if (time == null) {
            // averageCost uses %d, so a null prints as "null"; time is printed as epoch
            // milliseconds.
            return String.format("time=%s; count=%d; averageCost=%d", "null", count, averageCost);
        } else {
            return String.format("time=%d; count=%d; averageCost=%d", time.getTime(), count, averageCost);
        }
    }
}
