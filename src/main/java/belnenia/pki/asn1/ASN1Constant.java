package belnenia.pki.asn1;

/**
 * ASN.1 식별자 옥텟의 태그 클래스와 구성형 비트
 */
public interface ASN1Constant {
	/** UNIVERSAL 태그 클래스 */
	int UNIVERSAL = 0x00;

	/** APPLICATION 태그 클래스 */
	int APPLICATION = 0x40;

	/** CONTEXT-SPECIFIC 태그 클래스 */
	int CONTEXT_SPECIFIC = 0x80;

	/** PRIVATE 태그 클래스 */
	int PRIVATE = 0xC0;

	/** 구성형(constructed) 비트 */
	int CONSTRUCTED = 0x20;
}
