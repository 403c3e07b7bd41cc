/*
 * Builds, once at class load, a fixed lookup table from FIDO2 ErrorCode values to ErrorKind
 * values. The twelve code/kind pairs are listed in an array and copied by MapUtils.putAll into a
 * LinkedHashMap, which keeps the order in which they are inserted.
 */
package fido.errors;

import com.google.android.gms.fido.fido2.api.common.ErrorCode;

import errorkinds.ErrorKind;

import java.util.LinkedHashMap;

import maputil.MapUtils;

import tuples.ArgsArray;

public abstract class ErrorCodeMap {

    /**
     * Keyed by ErrorCode; as with any Map.get, a code missing from the list gives null.
     */
    public static final LinkedHashMap errorCodeMap;

    static {
        // Each ArgsArray holds one ErrorCode and the ErrorKind it maps to.
        ArgsArray[] pairs = new ArgsArray[]{
                new ArgsArray(ErrorCode.UNKNOWN_ERR, new ErrorKind(26)),
                new ArgsArray(ErrorCode.ABORT_ERR, new ErrorKind(0)),
                new ArgsArray(ErrorCode.ATTESTATION_NOT_PRIVATE_ERR, new ErrorKind(16)),
                new ArgsArray(ErrorCode.CONSTRAINT_ERR, new ErrorKind(1)),
                new ArgsArray(ErrorCode.DATA_ERR, new ErrorKind(3)),
                new ArgsArray(ErrorCode.INVALID_STATE_ERR, new ErrorKind(10)),
                new ArgsArray(ErrorCode.ENCODING_ERR, new ErrorKind(4)),
                new ArgsArray(ErrorCode.NETWORK_ERR, new ErrorKind(12)),
                new ArgsArray(ErrorCode.NOT_ALLOWED_ERR, new ErrorKind(14)),
                new ArgsArray(ErrorCode.NOT_SUPPORTED_ERR, new ErrorKind(17)),
                new ArgsArray(ErrorCode.SECURITY_ERR, new ErrorKind(22)),
                new ArgsArray(ErrorCode.TIMEOUT_ERR, new ErrorKind(24))};
        // The size hint of 12 matches the number of pairs above.
        LinkedHashMap map = new LinkedHashMap<>(MapUtils.capacity(12));
        MapUtils.putAll(map, pairs);
        // The field is assigned only after the map is filled, so readers outside class
        // initialization see the complete table.
        errorCodeMap = map;
    }
}
