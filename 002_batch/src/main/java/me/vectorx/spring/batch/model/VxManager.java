/*
 * Describes a batch manager with its id, endpoint, master and enabled flags, and registration and
 * update audit fields. The id is an MD5 string of the local hostname, so newInstance and
 * generateManagerId give the same id on the same host.
 */
package me.vectorx.spring.batch.model;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.io.Serializable;
import java.time.LocalDateTime;

import lombok.Getter;
import lombok.Setter;

import me.vectorx.spring.batch.common.VxDigestUtils;
import me.vectorx.spring.batch.common.VxNetworkUtils;

@Getter
@Setter
public class VxManager implements Serializable {

    private String managerId;
    private String endpoint;
    private boolean master;
    private boolean enabled;

    /**
     * Jackson writes these timestamps as strings to the second with no offset, using the
     * Asia/Seoul zone.
     */
    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern="yyyy-MM-dd'T'HH:mm:ss", timezone="Asia/Seoul")
    private LocalDateTime regDttm;
    private String regUsrId;
    private String regUsrIp;

    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern="yyyy-MM-dd'T'HH:mm:ss", timezone="Asia/Seoul")
    private LocalDateTime updDttm;
    private String updUsrId;
    private String updUsrIp;


    /**
     * Builds a non-master, enabled manager whose timestamps are set to now and whose user id and
     * ip fields are empty strings.
     */
    public static VxManager newInstance() {

        String hostname = VxNetworkUtils.getHostname();
        String managerId = VxDigestUtils.createMD5String(hostname);

        VxManager manager = new VxManager();

        manager.setManagerId(managerId);
        manager.setEndpoint("https://127.0.0.1/vx/batch/manager");
        manager.setMaster(false);
        manager.setEnabled(true);

        manager.setRegDttm(LocalDateTime.now());
        manager.setRegUsrId("");
        manager.setRegUsrIp("");

        manager.setUpdDttm(LocalDateTime.now());
        manager.setUpdUsrId("");
        manager.setUpdUsrIp("");


        return manager;
    }

    public static String generateManagerId() {
        String hostname = VxNetworkUtils.getHostname();
        String managerId = VxDigestUtils.createMD5String(hostname);
        return managerId;

    }
}
