/*
 * Maintains interface definitions keyed by ifId and ifVer, together with their child key and
 * channel rows. Reads load the parent rows, then load every channel and key row using empty
 * criteria and attach those whose ifId and ifVer both match, so children are joined in memory.
 * Writes save the parent row, then replace its children by deleting everything stored for that id
 * and version and inserting the new ones. Removal deletes children before the parent. The
 * class-level @Transactional rolls back earlier steps when a later one fails, if the call goes
 * through a Spring proxy.
 */
package me.vectorx.spring.management.services.defaults;

import java.util.List;
import java.util.stream.Collectors;

import me.vectorx.spring.data.mybatis.proxy.VxMapperManager;
import me.vectorx.spring.management.mappers.VxIfsChannelMapper;
import me.vectorx.spring.management.mappers.VxIfsKeyMapper;
import me.vectorx.spring.management.mappers.VxIfsMapper;
import me.vectorx.spring.management.models.VxIfsChannelEntity;
import me.vectorx.spring.management.models.VxIfsEntity;
import me.vectorx.spring.management.models.VxIfsKeyEntity;
import me.vectorx.spring.management.services.VxIfsService;

import org.springframework.transaction.annotation.Transactional;

@Transactional
public class VxDefaultIfsService implements VxIfsService {

    @Override
    public List<VxIfsEntity> getAllIfses() {
        // An empty criteria build is used, so every interface is fetched.
        List<VxIfsEntity> interfaces = getIfses(VxIfsEntity.Criteria.builder().build());

        List<VxIfsChannelEntity> interfaceChannels = VxMapperManager.get(VxIfsChannelMapper.class)
                .select(VxIfsChannelEntity.Criteria.builder().build());
        List<VxIfsKeyEntity> interfaceKeys = VxMapperManager.get(VxIfsKeyMapper.class)
                .select(VxIfsKeyEntity.Criteria.builder().build());

        interfaces.forEach(ifs -> {
            // Each interface scans the full channel and key lists, so cost grows with interfaces
            // times child rows. An interface with no children gets empty lists, not null. Every
            // ifId and ifVer must be non-null for the equals calls.
            ifs.setChannels(interfaceChannels.stream()
                    .filter(channel -> ifs.getIfId().equals(channel.getIfId()) && ifs.getIfVer().equals(channel.getIfVer()))
                    .collect(Collectors.toList()));

            ifs.setKeys(interfaceKeys.stream()
                    .filter(key -> ifs.getIfId().equals(key.getIfId()) && ifs.getIfVer().equals(key.getIfVer()))
                    .collect(Collectors.toList()));
        });

        return interfaces;
    }

    @Override
    public List<VxIfsEntity> getIfses(VxIfsEntity.Criteria criteria) {
        return VxMapperManager.get(VxIfsMapper.class)
                .select(criteria);
    }

    @Override
    public VxIfsEntity getIfs(String ifId, String ifVer) {
        List<VxIfsEntity> ifses = VxMapperManager.get(VxIfsMapper.class)
                .select(VxIfsEntity.Criteria.builder()
                        .ifId(ifId)
                        .ifVer(ifVer)
                        .build());
        // Only the first match is used; with no match the method returns null before any child
        // queries run.
        VxIfsEntity ifs = ifses.size() > 0 ? ifses.get(0) : null;
        if (ifs == null) {
            return null;
        }

        // Children are still fetched for all interfaces and then filtered down to this one's ifId
        // and ifVer.
        List<VxIfsChannelEntity> ifsChannels = VxMapperManager.get(VxIfsChannelMapper.class)
                .select(VxIfsChannelEntity.Criteria.builder().build());
        List<VxIfsKeyEntity> ifsKeys = VxMapperManager.get(VxIfsKeyMapper.class)
                .select(VxIfsKeyEntity.Criteria.builder().build());

        ifs.setChannels(ifsChannels.stream()
                .filter(channel -> ifs.getIfId().equals(channel.getIfId()) && ifs.getIfVer().equals(channel.getIfVer()))
                .collect(Collectors.toList()));

        ifs.setKeys(ifsKeys.stream()
                .filter(key -> ifs.getIfId().equals(key.getIfId()) && ifs.getIfVer().equals(key.getIfVer()))
                .collect(Collectors.toList()));

        return ifs;
    }

    @Override
    public int addIfs(VxIfsEntity ifs) {
        String ifId = ifs.getIfId();
        String ifVer = ifs.getIfVer();

        int addIfs = VxMapperManager.get(VxIfsMapper.class)
                .insert(ifs);

        // Clearing the existing keys first means the stored keys end up exactly equal to
        // ifs.getKeys(). That list must be non-null, and an empty list leaves the interface with
        // no keys.
        VxMapperManager.get(VxIfsKeyMapper.class)
                .deleteAll(ifId, ifVer);

        ifs.getKeys().forEach(key -> {
            // Each key is stamped with the parent's id and version, so it links to the row just
            // inserted whatever values it carried before.
            key.setIfId(ifId);
            key.setIfVer(ifVer);

            VxMapperManager.get(VxIfsKeyMapper.class)
                    .insert(key);
        });

        VxMapperManager.get(VxIfsChannelMapper.class)
                .deleteAll(ifId, ifVer);

        // A single channel entity is reused: its fields are overwritten and it is inserted once
        // per code, giving one channel row per entry in getChnlCd(), which must be non-null.
        VxIfsChannelEntity channel = new VxIfsChannelEntity();
        ifs.getChnlCd().forEach(cd -> {
            channel.setIfId(ifId);
            channel.setIfVer(ifVer);
            channel.setChnlCd(cd);
            VxMapperManager.get(VxIfsChannelMapper.class)
                    .insert(channel);
        });

        return addIfs;
    }

    @Override
    public int updateIfs(VxIfsEntity ifs) {
        String ifId = ifs.getIfId();
        String ifVer = ifs.getIfVer();

        int updateIfs = VxMapperManager.get(VxIfsMapper.class)
                .update(ifs);

        VxMapperManager.get(VxIfsKeyMapper.class)
                .deleteAll(ifId, ifVer);

        ifs.getKeys().forEach(key -> {
            key.setIfId(ifId);
            key.setIfVer(ifVer);

            VxMapperManager.get(VxIfsKeyMapper.class)
                    .insert(key);
        });

        // Channels are only kept for inbound interfaces
        if (ifs.getIfDirCd().equals("IN")) {
            // For other direction codes the existing channel rows are left as they were, whereas
            // addIfs always replaces them. ifDirCd must be non-null for the equals call.
            VxMapperManager.get(VxIfsChannelMapper.class)
                    .deleteAll(ifId, ifVer);

            VxIfsChannelEntity channel = new VxIfsChannelEntity();
            ifs.getChnlCd().forEach(cd -> {
                channel.setIfId(ifId);
                channel.setIfVer(ifVer);
                channel.setChnlCd(cd);
                VxMapperManager.get(VxIfsChannelMapper.class)
                        .insert(channel);
            });
        }

        return updateIfs;
    }

    @Override
    public int removeIfs(String ifId, String ifVer) {
        VxMapperManager.get(VxIfsKeyMapper.class)
                .deleteAll(ifId, ifVer);

        VxMapperManager.get(VxIfsChannelMapper.class)
                .deleteAll(ifId, ifVer);

        // The returned count covers only the parent rows deleted; the key and channel deletions
        // run first and their counts are discarded.
        return VxMapperManager.get(VxIfsMapper.class)
                .delete(ifId, ifVer);
    }
}
