package com.belrozo.videobox.model;

import java.io.Serializable;

/**
 * A folder of a file storage that a chat's files are kept in.
 */
public class ZmFolder implements Serializable {
}
