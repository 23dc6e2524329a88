package com.dorbetro.common.common_model;

/**
 * Payload of the key-exchange reply (ResponseSign); its fields are not read anywhere.
 */
public class MSignData extends BaseModel {
}
