-- 관리 시스템 초기 데이터. H2 / MariaDB 공용.

-- 공통 코드
INSERT INTO VECTORX_CMM_CD (GRP_CD, DTL_CD, CD_NM, GRP_NM, SRT_NO, USE_YN, REG_DTTM, REG_USR_ID, REG_USR_IP, UPD_DTTM, UPD_USR_ID, UPD_USR_IP) VALUES
('USR_STT_CD', '01', '사용', '사용자 상태', 1, 'Y', CURRENT_TIMESTAMP, 'system', '127.0.0.1', CURRENT_TIMESTAMP, 'system', '127.0.0.1'),
('USR_STT_CD', '02', '미사용', '사용자 상태', 2, 'Y', CURRENT_TIMESTAMP, 'system', '127.0.0.1', CURRENT_TIMESTAMP, 'system', '127.0.0.1'),
('USR_STT_CD', '03', '만료', '사용자 상태', 3, 'Y', CURRENT_TIMESTAMP, 'system', '127.0.0.1', CURRENT_TIMESTAMP, 'system', '127.0.0.1'),
('USR_STT_CD', '04', '잠금', '사용자 상태', 4, 'Y', CURRENT_TIMESTAMP, 'system', '127.0.0.1', CURRENT_TIMESTAMP, 'system', '127.0.0.1'),
('USE_DV_CD', '01', '일반', '사용 구분', 1, 'Y', CURRENT_TIMESTAMP, 'system', '127.0.0.1', CURRENT_TIMESTAMP, 'system', '127.0.0.1'),
('USE_DV_CD', '10', '개인정보 취급자', '사용 구분', 2, 'Y', CURRENT_TIMESTAMP, 'system', '127.0.0.1', CURRENT_TIMESTAMP, 'system', '127.0.0.1'),
('AUTH_TY_CD', '01', '권한 그룹', '권한 유형', 1, 'Y', CURRENT_TIMESTAMP, 'system', '127.0.0.1', CURRENT_TIMESTAMP, 'system', '127.0.0.1'),
('AUTH_TY_CD', '02', '사용자', '권한 유형', 2, 'Y', CURRENT_TIMESTAMP, 'system', '127.0.0.1', CURRENT_TIMESTAMP, 'system', '127.0.0.1'),
('WORK_DV_CD', 'I', '등록', '작업 구분', 1, 'Y', CURRENT_TIMESTAMP, 'system', '127.0.0.1', CURRENT_TIMESTAMP, 'system', '127.0.0.1'),
('WORK_DV_CD', 'U', '수정', '작업 구분', 2, 'Y', CURRENT_TIMESTAMP, 'system', '127.0.0.1', CURRENT_TIMESTAMP, 'system', '127.0.0.1'),
('WORK_DV_CD', 'D', '삭제', '작업 구분', 3, 'Y', CURRENT_TIMESTAMP, 'system', '127.0.0.1', CURRENT_TIMESTAMP, 'system', '127.0.0.1');

-- 관리자 사용자 (비밀번호 Vectorx!2580 의 SHA-256, 소문자 16진수)
INSERT INTO VECTORX_USR (USR_ID, USR_NM, DEPT_NM, PWD, PWD_LST_UPD_DTTM, USR_STT_CD, USE_DV_CD, LOGIN_FAIL_CNT, PWD_RESET_YN, IP_LMT_YN, APV_CMPL_YN, REG_DTTM, REG_USR_ID, REG_USR_IP, UPD_DTTM, UPD_USR_ID, UPD_USR_IP) VALUES
('admin', '관리자', '시스템 관리', '4150c2c1d4a4d2daaab2af801e649f675f4338e403838f2916de93163ac13f5e', CURRENT_TIMESTAMP, '01', '10', 0, 'N', 'N', 'Y', CURRENT_TIMESTAMP, 'system', '127.0.0.1', CURRENT_TIMESTAMP, 'system', '127.0.0.1');

-- 관리자 권한 그룹과 소속
INSERT INTO VECTORX_AUTH_GRP (AUTH_GRP_ID, UPR_AUTH_GRP_ID, AUTH_GRP_NM, SRT_NO, AUTH_GRP_DESC, USE_YN, DEL_YN, PRV_TRT_YN, APV_GRP_YN, APV_NEC_YN, AUTH_GRP_STEP_NO, REG_DTTM, REG_USR_ID, REG_USR_IP, UPD_DTTM, UPD_USR_ID, UPD_USR_IP) VALUES
(1, NULL, '시스템 관리자', 1, '모든 관리 메뉴 사용', 'Y', 'N', 'Y', 'N', 'N', 1, CURRENT_TIMESTAMP, 'system', '127.0.0.1', CURRENT_TIMESTAMP, 'system', '127.0.0.1');

INSERT INTO VECTORX_AUTH_GRP_USR (AUTH_GRP_ID, USR_ID, REG_DTTM, REG_USR_ID, REG_USR_IP, UPD_DTTM, UPD_USR_ID, UPD_USR_IP) VALUES
(1, 'admin', CURRENT_TIMESTAMP, 'system', '127.0.0.1', CURRENT_TIMESTAMP, 'system', '127.0.0.1');

-- 권한 (1: 관리자 그룹, 2: 관리자 사용자)
INSERT INTO VECTORX_AUTH (AUTH_ID, AUTH_GRP_ID, USR_ID, AUTH_TY_CD, REG_DTTM, REG_USR_ID, REG_USR_IP, UPD_DTTM, UPD_USR_ID, UPD_USR_IP) VALUES
(1, 1, NULL, '01', CURRENT_TIMESTAMP, 'system', '127.0.0.1', CURRENT_TIMESTAMP, 'system', '127.0.0.1'),
(2, NULL, 'admin', '02', CURRENT_TIMESTAMP, 'system', '127.0.0.1', CURRENT_TIMESTAMP, 'system', '127.0.0.1');

-- 관리 메뉴
INSERT INTO VECTORX_MNU (MNU_ID, UPR_MNU_ID, MNU_NM, MNU_SRT_NO, MNU_URL, MNU_TY_CD, USE_YN, DEL_YN, MNU_STEP_NO, PRO_ID_VAL, IP_LMT_YN, PRV_VIEW_YN, DP_YN, REG_DTTM, REG_USR_ID, REG_USR_IP, UPD_DTTM, UPD_USR_ID, UPD_USR_IP) VALUES
('SYS', NULL, '시스템 관리', 1, NULL, '01', 'Y', 'N', 1, NULL, 'N', 'N', 'Y', CURRENT_TIMESTAMP, 'system', '127.0.0.1', CURRENT_TIMESTAMP, 'system', '127.0.0.1'),
('SYS_USR', 'SYS', '사용자 관리', 1, '/system/user', '02', 'Y', 'N', 2, 'USER', 'N', 'Y', 'Y', CURRENT_TIMESTAMP, 'system', '127.0.0.1', CURRENT_TIMESTAMP, 'system', '127.0.0.1'),
('SYS_AUTH', 'SYS', '권한 관리', 2, '/system/auth-group', '02', 'Y', 'N', 2, 'AUTH', 'N', 'N', 'Y', CURRENT_TIMESTAMP, 'system', '127.0.0.1', CURRENT_TIMESTAMP, 'system', '127.0.0.1'),
('SYS_MNU', 'SYS', '메뉴 관리', 3, '/system/menu', '02', 'Y', 'N', 2, 'MENU', 'N', 'N', 'Y', CURRENT_TIMESTAMP, 'system', '127.0.0.1', CURRENT_TIMESTAMP, 'system', '127.0.0.1'),
('SYS_CD', 'SYS', '코드 관리', 4, '/system/code', '02', 'Y', 'N', 2, 'CODE', 'N', 'N', 'Y', CURRENT_TIMESTAMP, 'system', '127.0.0.1', CURRENT_TIMESTAMP, 'system', '127.0.0.1');

INSERT INTO VECTORX_MNU_FNC (MNU_ID, FNC_ID, FNC_NM, PRV_VIEW_YN, REG_DTTM, REG_USR_ID, REG_USR_IP, UPD_DTTM, UPD_USR_ID, UPD_USR_IP) VALUES
('SYS_USR', 'SAVE', '저장', 'N', CURRENT_TIMESTAMP, 'system', '127.0.0.1', CURRENT_TIMESTAMP, 'system', '127.0.0.1'),
('SYS_USR', 'PRIVATE', '개인정보 조회', 'Y', CURRENT_TIMESTAMP, 'system', '127.0.0.1', CURRENT_TIMESTAMP, 'system', '127.0.0.1');

-- 관리자 그룹의 메뉴, 기능 권한
INSERT INTO VECTORX_MNU_AUTH (MNU_ID, AUTH_ID, REG_DTTM, REG_USR_ID, REG_USR_IP, UPD_DTTM, UPD_USR_ID, UPD_USR_IP) VALUES
('SYS', 1, CURRENT_TIMESTAMP, 'system', '127.0.0.1', CURRENT_TIMESTAMP, 'system', '127.0.0.1'),
('SYS_USR', 1, CURRENT_TIMESTAMP, 'system', '127.0.0.1', CURRENT_TIMESTAMP, 'system', '127.0.0.1'),
('SYS_AUTH', 1, CURRENT_TIMESTAMP, 'system', '127.0.0.1', CURRENT_TIMESTAMP, 'system', '127.0.0.1'),
('SYS_MNU', 1, CURRENT_TIMESTAMP, 'system', '127.0.0.1', CURRENT_TIMESTAMP, 'system', '127.0.0.1'),
('SYS_CD', 1, CURRENT_TIMESTAMP, 'system', '127.0.0.1', CURRENT_TIMESTAMP, 'system', '127.0.0.1');

INSERT INTO VECTORX_MNU_FNC_AUTH (MNU_ID, FNC_ID, AUTH_ID, REG_DTTM, REG_USR_ID, REG_USR_IP, UPD_DTTM, UPD_USR_ID, UPD_USR_IP) VALUES
('SYS_USR', 'SAVE', 1, CURRENT_TIMESTAMP, 'system', '127.0.0.1', CURRENT_TIMESTAMP, 'system', '127.0.0.1'),
('SYS_USR', 'PRIVATE', 1, CURRENT_TIMESTAMP, 'system', '127.0.0.1', CURRENT_TIMESTAMP, 'system', '127.0.0.1');
