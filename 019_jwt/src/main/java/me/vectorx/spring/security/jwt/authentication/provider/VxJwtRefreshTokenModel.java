/*
 * Pairs an access token with a refresh token, an expiry date-time and an Integer counter; Lombok
 * generates the accessors and both constructors.
 */
package me.vectorx.spring.security.jwt.authentication.provider;

import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class VxJwtRefreshTokenModel {

    private String accessToken;
    private String refreshToken;
    private LocalDateTime expDttm;
    private Integer useCnt;
}
