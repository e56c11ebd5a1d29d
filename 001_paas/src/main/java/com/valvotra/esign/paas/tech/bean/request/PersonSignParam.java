/*
 * Personal signing request that adds nothing to BaseSignParam beyond ignoring unknown JSON
 * properties.
 */
package com.valvotra.esign.paas.tech.bean.request;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PersonSignParam extends BaseSignParam
{

}
