package me.vectorx.spring.data.domains;

import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * 페이징 결과 응답 (목록 + 페이징 정보)
 */
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class VxPaginationResponse<E> {

    /** 목록 */
    private List<E> list;

    /** 페이징 정보 */
    private VxPaginationInfo pagination;

    public static <E> VxPaginationResponse<E> from(VxPaginationList<E> paginationList) {
        return new VxPaginationResponse<>(new ArrayList<>(paginationList), paginationList.getPaginationInfo());
    }
}
