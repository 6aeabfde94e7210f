package ads.core.remote.codec.proto;

import com.tencent.klevin.protocol.sspservice.nano.Sspservice;

/** The SSP request as the bytes the ad server reads. */
public final class ProtoCodec {
    public static byte[] encode(Sspservice.f_2 request) {
        return request.toByteArray();
    }
}
