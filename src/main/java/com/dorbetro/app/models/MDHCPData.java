package com.dorbetro.app.models;

import com.dorbetro.common.common_model.BaseModel;

/**
 * DHCP (dynamic IP) settings of a WAN port; the app reads no field of it.
 */
public class MDHCPData extends BaseModel {
}
