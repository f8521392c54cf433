/*
 * Base for domain objects whose toString prints every field by reflection, using a project style
 * class.
 */
package com.cyrirex.domain;

import com.cyrirex.utils.DateSupportShortPrefixToStringStyle;

import java.io.Serializable;

import org.apache.commons.lang.builder.ToStringBuilder;

public class BaseDO implements Serializable {

	private static final long serialVersionUID = 1L;
	
    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this, DateSupportShortPrefixToStringStyle.DATE_SUPPORT_SHORT_PREFIX_STYLE);
    }
    
}
