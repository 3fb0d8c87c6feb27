package com.evdatia.rinex.fo.common.net.msg.data042002;

import com.evdatia.rinex.fo.common.net.msg.data042000.DataProfileSysImpl042000;

/**
 * The system profile of protocol 04.20.02: the layouts of 04.20.00, on which the 04.20.02 station profile
 * and the 04.22.00 profiles build their own changes.
 */
public class DataProfileSysImpl042002 extends DataProfileSysImpl042000 {
}
