package belnenia.pki.util;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public
class Base64InputStream extends FilterInputStream {
    private static final int ERROR = -1;
    private static final int IGNORE = -2;
    private static final int NOTIFY = -3;
	
	private byte[] singleByte = new byte[1];
	private byte[] decoded = new byte[4];
	private byte[] rawBuf = new byte[4];
	private int bufIndex;
	private int readSize;
	private boolean ignoreInvalid = false;
	private boolean eof = false;
	protected int [] decodeTable;
	
	/**
	 * 
	 * @param is Base64 인코딩된 입력을 받는다.
	 */
	public Base64InputStream(InputStream is) {
		super(is);
		this.ignoreInvalid = false;
		
		this.decodeTable = new int[256];
		initDecodeTable(decodeTable);
	}
	
	/**
	 * 
	 * @param is Base64 인코딩된 입력을 받는다.
	 * @param ignoreInvalidChar Base64 데이터에서 사용가능한 문자를 제외한 문자를 무시할지 여부
	 */
	public Base64InputStream(InputStream is, boolean ignoreInvalidChar) {
		super(is);
		this.ignoreInvalid = ignoreInvalidChar;
		
		this.decodeTable = new int[256];
		initDecodeTable(decodeTable);
	}
	
	
	/**
	 * 
	 * @param ignoreInvalidChar Base64 데이터에서 사용가능한 문자를 제외한 문자를 무시할지 여부
	 */
	private void setIgnoreInvalid(boolean ignoreInvalidChar) {
		this.ignoreInvalid = ignoreInvalidChar;
	}
	
    public int read(byte[] b, int off, int len)
    throws IOException, Base64Exception {
    	if(eof)
    		return -1;
    	
    	if(len == 0)
    		return 0;
    	
    	int count = 0;
        
        for(;;) {
        	if(bufIndex < readSize) {
        		/*
        		 * 내부 byte 배열에 남는 byte가 있다면 len 만큼 배열에 복사를 하고
        		 * 복사를 마친다. 단, 내부버퍼의 byte가 len이상이라면 그 이상은 복사하지 
        		 * 않는다.
        		 */
        		b[off + (count++)] = (byte)toByte(decoded, ++bufIndex);
        		if(count >= len) {
        			return count;
        		}
        		continue;
        	}
        	// 복사한 후 커서를 0으로 되돌린다.
    		bufIndex = 0;
    		/*
    		 * Base64는 4 bytes를 하나로 묶어서 읽어야 디코딩이 가능하다. (Base64 정의 참고)
    		 * 4 Byte를 모으는 과정이 필요하다.
    		 */
        	for(int j = 0; j < 4;) {
        		int i = in.read(rawBuf, 0, 4 - j);
        		
	    		if(i == -1) {
	    			if(j != 0) {
	    				throw new Base64Exception("길이가 유효하지 않습니다.");
	    			}
	    			
	    			/*
	    			 * 디코딩을 수행한 후의 스트림의 파일 끝을 나타내는 신호로 사용한다
	    			 */
	    			eof = true;
	    			
		        	if(count == 0)
		        		return -1;
		        	else
		        		return count;
	    		}
				
				for(int k = 0; k < i; k++) {
					int ch = decodeTable[rawBuf[k] & 0xff];
					if(ch >= 0) {
						decoded[j++] = (byte)ch;
					} else if(ch == ERROR && !this.ignoreInvalid) {
						throw new Base64Exception("Base64에서 사용되지 않는 문자 '" +
								(char)rawBuf[k] + "'가 발견되었습니다.");
					} else if(ch == IGNORE) {
						// ignore
					} else if(ch == NOTIFY) {
	                    if(j == 0) notify(rawBuf);
	                    else throw new Base64Exception("Base64에서 사용되지 않는 문자 '" +
								(char)rawBuf[k] + "'가 발견되었습니다.");
	                    break;
					}
				}
			}
			/*
			 * Base64는 4바이트를 받아서 3바이트를 출력한다. 단, 원문이 모자라 '='로
			 * 패딩된 경우에는 그만큼 적게 출력한다.
			 * 즉, readSize은 최대3이다.
			 * 디코딩 테이블에서 '='의 값은 64이다.
			 */
			if(decoded[0] == 64 || decoded[1] == 64) {
				throw new Base64Exception("패딩이 유효하지 않습니다.");
			}
			
			if(decoded[2] == 64) {
				if(decoded[3] != 64) {
					throw new Base64Exception("패딩이 유효하지 않습니다.");
				}
				
				if((byte)(decoded[1] << 4) != 0x00) {
					throw new Base64Exception("패딩오류. 패딩비트는  0 이어야 합니다.");
				}
				
				readSize = 1;
			} else if(decoded[3] == 64) {
				if((byte)(decoded[2] << 6) != 0x00) {
					throw new Base64Exception("패딩오류. 패딩비트는  0 이어야 합니다.");
				}
				
				readSize = 2;
			} else
				readSize = 3;
		}
    }

    public int read() throws IOException, Base64Exception {
		if(read(singleByte, 0, 1) < 0) {
			return -1;
		}
			
		return singleByte[0] & 0xff;
	}
    
    protected void notify(byte[] buf) throws IOException {
    	;//dummy
    }
    
    /*
     * Base64는 3바이트(원문)을 4바이트(인코딩된 문자)로 변환한다. 이 때 3바이트에
     * 데이터가 꽉 차있으면 여유가 없겠지만 일부 모자랄 경우에는 '='로 패딩을 해준다.
     * decoded 배열은 Base64 로 인코딩된것을 다시 디코딩하여 6비트씩을 가진다.
     * 이 6비트씩 모은 것을 다시 원래의 8비트로 변환한다.
     */
    private static final int toByte(byte[] data, int index) {
		switch(index) {
		case 1:
			return ((data[0] & 0x3f) << 2) | ((data[1] & 0x30) >>> 4);
		case 2:
			return ((data[1] & 0x0f) << 4) | ((data[2] & 0x3c) >>> 2);
		case 3:
			return ((data[2] & 0x03) << 6) | (data[3] & 0x3f);
		default:
			return 0;
		}
	}
    
    private static void initDecodeTable(int [] table) {
    	for(int i = 0; i < table.length; i++) {
    		table[i] = ERROR;
    	}
    	
    	for(int i = 0; i < Base64OutputStream.ALPHABET.length; i++) {
    		table[Base64OutputStream.ALPHABET[i]] = i;
    	}
    	
    	// CR, LF는 무시한다.
    	table[13] = IGNORE;
    	table[10] = IGNORE;
    }
}
