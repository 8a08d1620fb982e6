package me.vectorx.spring.management.data.mapper;

import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;

import me.vectorx.spring.data.store.VxCommonDataMapper;
import me.vectorx.spring.data.store.VxCommonDataStore;
import me.vectorx.spring.management.models.VxCodeEntity;
import me.vectorx.spring.management.services.VxCodeService;

/**
 * 공통코드 기본 데이터 매퍼
 */
public class VxCommonCodeDataMapper extends VxCommonDataMapper<VxCodeEntity> {
	private VxCodeService codeService;

	/**
	 * 기본 생성자
	 *
	 * @param store 데이터 저장소
	 * @param codeService 공통코드 서비스
	 */
	public VxCommonCodeDataMapper(VxCommonDataStore store, VxCodeService codeService) {
		super(store);
		this.codeService = codeService;
	}

	/**
	 * 공통코드 전체 데이터 로드
	 */
	@Override
	public List<VxCodeEntity> load() {
		return codeService.getCodes(new VxCodeEntity.Criteria());
	}

	/**
	 * 공통코드 부분 데이터 로드
	 *
	 * @param grpCds 공통코드 그룹코드
	 */
	public void loadPartial(String... grpCds) {
		// Refreshes only the given groups inside the already stored list, which is changed in
		// place. Other groups are left as loaded.
		List<VxCodeEntity> codes = codeService.getCodes(VxCodeEntity.Criteria.builder().grpCds(grpCds).build());

		@SuppressWarnings("unchecked")
		List<VxCodeEntity> existsLoadedData = (List<VxCodeEntity>) store.get(this.getClass());

		// Old rows are removed before the new ones are added so the fresh rows survive. A group
		// that now has no codes ends up empty.
		existsLoadedData.removeIf(data -> Stream.of(grpCds).anyMatch(grpCd -> grpCd.equals(data.getGrpCd())));

		existsLoadedData.addAll(codes);
	}

	/**
	 * 공통코드 정보 조회
	 *
	 * @param grpCd 공통코드 그룹코드
	 * @param dtlCd 공통코드 상세코드
	 * @return 공통코드 정보
	 */
	public Optional<VxCodeEntity> map(Object grpCd, Object dtlCd) {
		// Both codes must match. A grpCd match alone is not enough.
		return getData().stream().filter(data -> {
			return data.getGrpCd().equals(grpCd) && data.getDtlCd().equals(dtlCd);
		}).findFirst();
	}

	/**
	 * 매시 정각마다 공통코드 데이터 다시 로드
	 */
	@Override
	public String reloadSchedule() {
		return "0 0 * * * *";
	}
}
