${userName}，您好：
您已成功投标借款（${loanTitle}），金额${amount}元。
