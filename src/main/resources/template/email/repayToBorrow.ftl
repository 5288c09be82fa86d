${userName}，您好：
您的借款（${loanTitle}）本期还款${amount}元已成功。
